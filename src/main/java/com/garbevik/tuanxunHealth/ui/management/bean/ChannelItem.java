/*
 * Describes one home-page header channel by id, name, order position and selection flag, filled
 * either through the four-argument constructor or through the setters and read back through the
 * getters.
 */
package com.garbevik.tuanxunHealth.ui.management.bean;

import java.io.Serializable;

/**
 * 首页表头实体
 */
public class ChannelItem implements Serializable {

	private static final long serialVersionUID = -6465237897027410019L;
	/* 文章分类ID */
	public Integer id;
	/* 文章分类名字 */
	public String NAME;
	/* 栏目顺序ID */
	public Integer orderId;
	/* 是否选择 */
	public Integer selected;

	public ChannelItem() {
		super();
	}

	public ChannelItem(int id, String name, int orderId, int selected) {
		super();
		this.id = id;
		this.NAME = name;
		this.orderId = orderId;
		this.selected = selected;
	}

	/**
	 * Unboxes the Integer id, so it throws NullPointerException on an instance from the no-arg
	 * constructor until setId runs; getOrderId behaves the same way.
	 */
	public int getId() {
        return this.id;
    }

    public String getName() {
        return this.NAME;
    }

    public int getOrderId() {
        return this.orderId;
    }

    public Integer getSelected() {
        return this.selected;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.NAME = name;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setSelected(Integer selected) {
        this.selected = selected;
    }
	
	/**
	 * Shows id, NAME and selected but leaves out orderId.
	 */
	@Override
	public String toString() {
		return "ChannelItem [id=" + id + ", NAME=" + NAME + ", selected="
				+ selected + "]";
	}

}
