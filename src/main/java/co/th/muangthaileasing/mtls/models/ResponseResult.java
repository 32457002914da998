/*
 * Top-level response that ApiClient listeners receive: a status code plus the payload.
 */
package co.th.muangthaileasing.mtls.models;

import java.io.Serializable;

public class ResponseResult implements Serializable {
    public ResponseCode responseCode;
    public ResponseData responseData;
}
