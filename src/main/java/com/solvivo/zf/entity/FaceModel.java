/*
 * Pairs a face image path with its text, both as plain public strings.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class FaceModel implements Serializable {
    private static final long serialVersionUID = 6834032940053596646L;
    public String faceImgPath;
    public String faceText;

}
