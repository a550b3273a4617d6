/*
 * Describes one voucher: id, name and face value, an integer type, a usage condition, a group id,
 * use and remaining counts, the target it applies to, a use range, per-user received and limit
 * sums, and three UI flags. Number-like values such as value, condition and the user sums are kept
 * as text, while counts and codes are ints.
 */
package com.selnovia.jiupifapt.bean;

import java.io.Serializable;

/**
 * 优惠券
 */
public class Voucher implements Serializable {

    private String id = "";
    private String name = "";
    /**
     * The face value is text with "" as its default, so any arithmetic requires the caller to
     * parse it first.
     */
    private String value = "";
    private int type = 0;
    private String condition = "";
    private String groupId = "";
    /**
     * maxUseCount and remainCount start at 0 and are stored as given; nothing here keeps
     * remainCount at or below maxUseCount.
     */
    private int maxUseCount = 0;
    private int remainCount = 0;
    /**
     * targetId and targetName identify what the voucher applies to, with targetType as its integer
     * code; the three are set independently.
     */
    private String targetId = "";
    private String targetName = "";
    private int targetType = 0;
    private int useRange = 0;
    /**
     * userGetSum and userLimitSum are strings, empty until set, so comparing them needs parsing
     * first.
     */
    private String userGetSum = "";
    private String userLimitSum = "";
    /**
     * checked, selectable and selected are independent flags; a new voucher is selectable but
     * neither checked nor selected, and no setter changes another flag.
     */
    private boolean checked = false;
    private boolean selectable = true;
    private boolean selected = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getMaxUseCount() {
        return maxUseCount;
    }

    public void setMaxUseCount(int maxUseCount) {
        this.maxUseCount = maxUseCount;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public int getUseRange() {
        return useRange;
    }

    public void setUseRange(int useRange) {
        this.useRange = useRange;
    }

    public String getUserGetSum() {
        return userGetSum;
    }

    public void setUserGetSum(String userGetSum) {
        this.userGetSum = userGetSum;
    }

    public String getUserLimitSum() {
        return userLimitSum;
    }

    public void setUserLimitSum(String userLimitSum) {
        this.userLimitSum = userLimitSum;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
