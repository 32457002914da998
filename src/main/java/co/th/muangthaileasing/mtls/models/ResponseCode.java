/*
 * Status part of a response; AccountService treats an errorCode of 0 as success.
 */
package co.th.muangthaileasing.mtls.models;

import java.io.Serializable;

public class ResponseCode implements Serializable {
    public int errorCode;
    public String errorMessage;
}
