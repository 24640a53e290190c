package com.lanvaren.store.net;

/**
 * The states of a server answer that XApi turns into errors.
 */
public interface IModel {

    boolean isNull();

    boolean isAuthError();

    boolean isBizError();

    String getErrorMsg();

    boolean isNullNotLook();
}
