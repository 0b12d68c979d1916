/*
 * Maps one message-page entry onto a database row: each public field marked with @TableColumn is a
 * column, and the table layer of BaseBean reads and writes rows through the two mapping methods at
 * the end. A bean is filled either by copying from a MessageFocusInfo or by reading the current
 * row of a Cursor. beanToValues then turns the same fields back into ContentValues. Column names
 * are repeated as literal strings in both mapping methods, so a renamed or added field must be
 * changed in both places to survive a write and read round trip.
 */
package com.v1.haowai.option.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;
import com.iss.db.TableColumn;
import com.iss.db.TableColumn.Types;
import com.v1.haowai.domain.MessageFocusInfo;

import org.json.JSONObject;

/**
 * 消息页数据库字段
 */
public class SetMessageCommentInfo extends BaseBean<SetMessageCommentInfo> {
    
    private static final long serialVersionUID = 1L;

    /**
     * 构造方法
     */
    public SetMessageCommentInfo() {}
    
    /**
     * Copies every column field from info except state, which stays 0 until it is set or read back
     * from a cursor. Field defaults such as the empty strings for commentsId, href, stype, sex and
     * focusUserSex are overwritten by whatever the getters return, including null. A null info
     * throws NullPointerException on the first getter.
     */
    public SetMessageCommentInfo(MessageFocusInfo info) {
        videoId = info.getVideoId();
        commentsId = info.getCommentsId();
        comments = info.getComments();
        createTime = info.getCreateTime();
        userId = info.getUserId();
        userName = info.getUserName();
        userImg = info.getUserImg();
        replyUserId = info.getReplyUserId();
        replyUserName = info.getReplyUserName();
        praiseCont = info.getPraiseCont();
        video_url = info.getVideo_url();
        title = info.getTitle();
        img_url = info.getImg_url();
        
        focusUserId = info.getFocusUserId();
        focusUserName = info.getFocusUserName();
        focusUserImg = info.getFocusUserImg();
        details  = info.getDetails();
        detail = info.getDetail();
        
        href = info.getHref();
        stype = info.getStype();
        sex = info.getSex();
        focusUserSex = info.getFocusUserSex();
        type = info.getType();
    }
    
    /**
     * Returns null, so JSON parsing is not available for this bean and callers receive null
     * instead of a filled instance.
     */
    @Override
    public SetMessageCommentInfo parseJSON(JSONObject jsonObj) {
        return null;
    }

    /**
     * Returns null as well, so this bean is only stored and loaded through the database mapping
     * methods.
     */
    @Override
    public JSONObject toJSON() {
        return null;
    }
    
    /**
     * 视频ID
     */
    @TableColumn(type = Types.TEXT)
    public String videoId;
    
    /**
     * 评论ID
     */
    @TableColumn(type = Types.TEXT)
    public String commentsId = "";
    
    /**
     * 评论内容
     */
    @TableColumn(type = Types.TEXT)
    public String comments;
    
    /**
     * 评论时间
     */
    @TableColumn(type = Types.TEXT)
    public String createTime;

    /**
     * 发表评论的用户ID
     */
    @TableColumn(type = Types.TEXT)
    public String userId;
    
    /**
     * 发表评论的用户名称
     */
    @TableColumn(type = Types.TEXT)
    public String userName;
    
    /**
     * 发表评论的头像url
     */
    @TableColumn(type = Types.TEXT)
    public String userImg;
    
    /**
     * 回复人ID
     */
    @TableColumn(type = Types.TEXT)
    public String replyUserId;
    
    /**
     * 回复人name
     */
    @TableColumn(type = Types.TEXT)
    public String replyUserName;
    
    /**
     * 点赞次数
     */
    @TableColumn(type = Types.TEXT)
    public String praiseCont;

    /**
     * 视频页面地址
     */
    @TableColumn(type = Types.TEXT)
    public String video_url;
    
    /**
     * 视频标题
     */
    @TableColumn(type = Types.TEXT)
    public String title;
    
    /**
     * 视频图片
     */
    @TableColumn(type = Types.TEXT)
    public String img_url;
    
    /**
     * 关注的用户ID
     */
    @TableColumn(type = Types.TEXT)
    public String focusUserId;

    /**
     * 关注的用户名称
     */
    @TableColumn(type = Types.TEXT)
    public String focusUserName;
    
    /**
     * 关注的用户头像url
     */
    @TableColumn(type = Types.TEXT)
    public String focusUserImg;

    /**
     * 关注描述信息
     */
    @TableColumn(type = Types.TEXT)
    public String details;
    
    /**
     * 评论用户
     */
    @TableColumn(type = Types.TEXT)
    public String detail;
    
    /**
     * 消息的状态
     */
    @TableColumn(type = Types.INTEGER)
    public int state;
    
    /**
     * 消息的链接
     */
    @TableColumn(type = Types.TEXT)
    public String href = "";
    
    /**
     * 消息的新旧
     */
    @TableColumn(type = Types.TEXT)
    public String stype = "";
    
    /**
     * 发表评论者的性别
     */
    @TableColumn(type = Types.TEXT)
    public String sex = "";
    
    /**
     * 关注者的性别
     */
    @TableColumn(type = Types.TEXT)
    public String focusUserSex = "";
    
    /**
     * 根据type而定大分类
     */
    @TableColumn(type = Types.INTEGER)
    public int type = 0;
    
    /**
     * Fills this same instance from the row the cursor is currently on and returns it. Reusing one
     * bean across rows overwrites the previous values, so a new instance is needed per row when
     * collecting a list. Every column looked up here must exist in the query's projection.
     */
    @Override
    public SetMessageCommentInfo cursorToBean(Cursor cursor) {
        videoId = cursor.getString(cursor.getColumnIndex("videoId"));
        commentsId = cursor.getString(cursor.getColumnIndex("commentsId"));
        comments = cursor.getString(cursor.getColumnIndex("comments"));
        createTime = cursor.getString(cursor.getColumnIndex("createTime"));
        userId = cursor.getString(cursor.getColumnIndex("userId"));
        userName = cursor.getString(cursor.getColumnIndex("userName"));
        userImg = cursor.getString(cursor.getColumnIndex("userImg"));
        replyUserId = cursor.getString(cursor.getColumnIndex("replyUserId"));
        replyUserName = cursor.getString(cursor.getColumnIndex("replyUserName"));
        
        praiseCont = cursor.getString(cursor.getColumnIndex("praiseCont"));
        video_url = cursor.getString(cursor.getColumnIndex("video_url"));
        title = cursor.getString(cursor.getColumnIndex("title"));
        img_url = cursor.getString(cursor.getColumnIndex("img_url"));
        detail = cursor.getString(cursor.getColumnIndex("detail"));
        
        focusUserId = cursor.getString(cursor.getColumnIndex("focusUserId"));
        focusUserName = cursor.getString(cursor.getColumnIndex("focusUserName"));
        focusUserImg = cursor.getString(cursor.getColumnIndex("focusUserImg"));
        details = cursor.getString(cursor.getColumnIndex("details"));
        
        // state and type are the two INTEGER columns, so they are read with getInt; every other
        // column is read as a String, including praiseCont.
        state = cursor.getInt(cursor.getColumnIndex("state"));
        href = cursor.getString(cursor.getColumnIndex("href"));
        stype = cursor.getString(cursor.getColumnIndex("stype"));
        sex = cursor.getString(cursor.getColumnIndex("sex"));
        focusUserSex = cursor.getString(cursor.getColumnIndex("focusUserSex"));
        type = cursor.getInt(cursor.getColumnIndex("type"));
        return this;
    }

    /**
     * Builds a fresh ContentValues holding all columns that cursorToBean reads, under the same
     * keys, so a bean written here and read back yields the same field values. Null String fields
     * are put as null, which leaves the column NULL rather than empty.
     */
    @Override
    public ContentValues beanToValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("videoId", videoId);
        contentValues.put("commentsId", commentsId);
        contentValues.put("comments", comments);
        contentValues.put("createTime", createTime);
        contentValues.put("userId", userId);
        contentValues.put("userName", userName);
        contentValues.put("userImg", userImg);
        contentValues.put("replyUserId", replyUserId);
        contentValues.put("replyUserName", replyUserName);
        
        contentValues.put("praiseCont", praiseCont);
        contentValues.put("video_url", video_url);
        contentValues.put("title", title);
        contentValues.put("img_url", img_url);
        contentValues.put("detail", detail);
        
        contentValues.put("focusUserId", focusUserId);
        contentValues.put("focusUserName", focusUserName);
        contentValues.put("focusUserImg", focusUserImg);
        contentValues.put("details", details);
        // state is always written, so a bean built from MessageFocusInfo stores 0 here unless the
        // caller sets state before saving.
        contentValues.put("state", state);
        contentValues.put("href", href);
        contentValues.put("stype", stype);
        
        contentValues.put("sex", sex);
        contentValues.put("focusUserSex", focusUserSex);
        // type is put as an int to match its INTEGER column. Its default of 0 is written unless
        // the constructor or a cursor supplied another value.
        contentValues.put("type", type);
        return contentValues;
    }
}
