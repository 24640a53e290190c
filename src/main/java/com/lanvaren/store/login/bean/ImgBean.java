/*
 * Carries a list of image strings in its single public field.
 */
package com.lanvaren.store.login.bean;

import java.util.List;

public class ImgBean {
    public List<String> img;


}
