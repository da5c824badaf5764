/*
 * Serializable result carrying a single integer, direct, with 0 as the sample value.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import java.io.Serializable;

//一个人关注另一个人的实体
public class FocusPerson implements Serializable {

    /**
     * direct : 0
     */

    private static final long serialVersionUID = -8398905531272116722L;

    public int direct;
}
