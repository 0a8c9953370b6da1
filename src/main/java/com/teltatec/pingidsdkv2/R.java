package com.teltatec.pingidsdkv2;

final public class R {
    private R(){
        /* Uninstantiable. */
    }
}
