package com.baidu.duer.net.config;

/**
* 名称：ParamType
* 描述:请求的参数类型
*/

public enum ParamType {
    //表单post请求，参数类型为formData
    form,
    //支持多语言，文本格式的post请求。比如xml,json等。
    string,
}
