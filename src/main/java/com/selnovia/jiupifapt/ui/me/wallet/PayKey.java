/*
 * Keys of the pay password keypad. Each constant holds the digit it types, and del holds null,
 * which getAction maps to Action.delete; every digit maps to Action.add.
 */
package com.selnovia.jiupifapt.ui.me.wallet;

/**
 * 支付密码键盘按键：数字键添加一位，del 删除最后一位
 */
public enum PayKey {
    one("1"), two("2"), three("3"), four("4"), five("5"), sex("6"), seven("7"), eight("8"), nine("9"), zero("0"), del(null);

    public enum Action {
        add, delete
    }

    private final String value;

    PayKey(String value) {
        this.value = value;
    }

    /**
     * 按键代表的数字，del 为 null
     */
    public String getValue() {
        return value;
    }

    public Action getAction() {
        return value == null ? Action.delete : Action.add;
    }
}
