/*
 * Reply type for a verification-code request. Its nested holder keeps the code in a field named
 * code, read and set through verificationCode accessors.
 */
package com.melmetec.tchat.http.ss.response;

public class SendVerificationCodeResponse extends BaseResponse
{

    /**
     * 验证码返回的实体
     */
    public static class SendVerificationCodeData
    {
        private String code; // 验证码数据

        public void setVerificationCode(String code)
        {
            this.code = code;
        }

        public String getVerificationCode()
        {
            return code;
        }
    }

}
