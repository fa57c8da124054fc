/*
 * Pairs an image path with a local path; Lombok generates the accessors.
 */
package com.brisavan.data.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class ImageInfo implements Serializable {
    private String path;
    private String localPath;
}
