/*
 * Base response body from the server, carrying status, info and token. For the IModel checks, any
 * status other than "1", including null, is an auth error, the error flag set by callers marks a
 * business error, and info serves as the error message.
 */
package com.lanvaren.store.base;

import com.lanvaren.store.net.IModel;

import java.io.Serializable;

/**
 * 数据实体, 实现IModel是对数据进行判断的各种状态.
 */

public class BaseModel implements IModel, Serializable {

    public String status;
    public String info;
    public String token;

    protected boolean error;

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    /**
     * status不为"1"时视为验证失败
     */
    @Override
    public boolean isAuthError() {
        return status == null || !status.equals("1");
    }

    /**
     * 判断业务是否失败, true表示业务失败
     */
    @Override
    public boolean isBizError() {
        return error;
    }

    @Override
    public String getErrorMsg() {
        return info;
    }


    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public boolean isNullNotLook() {
        return false;
    }
}
