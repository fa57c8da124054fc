/*
 * File record created through Lombok's builder, for example
 * FileInfo.builder().fileId(id).path(p).build(); setters exist too.
 */
package com.brisavan.data.model;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class FileInfo implements Serializable {
    private String attName;
    private String fileId;
    private String folderName;
    private String path;
}
