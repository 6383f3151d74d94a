/*
 * Holds the response of the SMS code request; result carries the code as sent.
 */
package cn.melvirio.partymall.bean;

import java.io.Serializable;

/**
 * 短信验证码接口的返回：result为验证码
 */
public class VerifyCode implements Serializable {

    public String result;
}
