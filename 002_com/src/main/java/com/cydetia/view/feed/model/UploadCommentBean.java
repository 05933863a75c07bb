package com.cydetia.view.feed.model;

import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.view.other.model.FileBean;

import java.io.Serializable;
import java.util.List;

/**
 * A comment (or instruction) waiting in the upload queue, with its files, mentions and range.
 */
public class UploadCommentBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public MComment comment;
    public String commentID;
    public String communityID;
    public int from;
    public String userID;
    public List<FileBean> fileList;
    public List<String> atPersons;
    public List<String> persons;
    public List<String> groups;
    public TransformCard transformCard;
    public int rangeType;
}
