/*
 * Serializable holder for a title, an input type and a path, so an instance can be passed through
 * a Bundle or Intent.
 */
package com.cyrovia.md5.model.dao.entity;

import java.io.Serializable;

public class AddCmdEntity implements Serializable {
    private String title;
    private int inputType;
    private String path;

    /**
     * The path is not set here and stays null until setPath is called.
     */
    public AddCmdEntity(String title, int inputType) {
        this.title = title;
        this.inputType = inputType;
    }

    public int getInputType() {
        return inputType;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
