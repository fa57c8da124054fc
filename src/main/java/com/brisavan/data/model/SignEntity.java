/*
 * Describes one sign-in card's icon, title, text and button label; instances are built through the
 * Lombok builder.
 */
package com.brisavan.data.model;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class SignEntity implements Serializable {

    private int iconResId;
    private String title;
    private String descHtml;
    private String desc;
    private String desc1;
    private String buttonTxt;

    /**
     * Package-private, so other packages must create instances through builder(), which calls this
     * constructor.
     */
    SignEntity(int iconResId, String title, String descHtml, String desc, String desc1, String buttonTxt) {
        this.iconResId = iconResId;
        this.title = title;
        this.descHtml = descHtml;
        this.desc = desc;
        this.desc1 = desc1;
        this.buttonTxt = buttonTxt;
    }
}
