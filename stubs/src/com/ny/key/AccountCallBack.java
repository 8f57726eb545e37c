// Stand-in for the key SDK's callback (com.ny.key), which is not served.
package com.ny.key;

public abstract class AccountCallBack {
    public AccountCallBack() {
    }

    public void zijieInfro(String ak, String sk) {
    }

    public void jishuInfro(String key) {
    }
}
