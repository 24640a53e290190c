/*
 * A BaseModel response whose data payload is one plain string.
 */
package com.lanvaren.store.login.bean;

import com.lanvaren.store.base.BaseModel;

public class XieYiBean extends BaseModel {

    public String data;
}
