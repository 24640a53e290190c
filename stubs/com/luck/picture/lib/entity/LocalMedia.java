// Stand-in for PictureSelector's LocalMedia: the served library needs
// androidx, so this keeps just the picked file's path.
package com.luck.picture.lib.entity;

import java.io.Serializable;

/** A picked local file. */
public class LocalMedia implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String path;

    /** Makes an entry for the file at path. */
    public LocalMedia(String path) {
        this.path = path;
    }

    /** The file's path. */
    public String getPath() {
        return path;
    }
}
