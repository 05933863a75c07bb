/*
 * Extends MCommunity with a custom organisation id, an isCommunity flag and a list of child
 * MCommunityD nodes, so one community can be held as a node of a tree. hasChild is stored apart
 * from the child list, and the setters do not keep the two in step.
 */
package com.cydetia.view.contact.model;

import com.cydetia.mobile.esn.model.community.MCommunity;

import java.util.List;

public class MCommunityD extends MCommunity {

	private String customOrgID;

	private boolean isCommunity;
	
	private boolean hasChild;

	/**
	 * Null until set; the getter hands back the stored list itself, so changes a caller makes to
	 * it change this node.
	 */
	private List<MCommunityD> childMCommunityWrapperList;

	public String getCustomOrgID() {
		return customOrgID;
	}

	public void setCustomOrgID(String customOrgID) {
		this.customOrgID = customOrgID;
	}

	public boolean isCommunity() {
		return isCommunity;
	}

	public void setCommunity(boolean isCommunity) {
		this.isCommunity = isCommunity;
	}
	
	public boolean isHasChild() {
		return hasChild;
	}

	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}

	public List<MCommunityD> getChildMCommunityWrapperList() {
		return childMCommunityWrapperList;
	}

	public void setChildMCommunityWrapperList(List<MCommunityD> childMCommunityWrapperList) {
		this.childMCommunityWrapperList = childMCommunityWrapperList;
	}

}
