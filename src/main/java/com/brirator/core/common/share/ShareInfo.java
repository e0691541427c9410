/*
 * Describes one share request: target platform, template id, link, image URL or local image path,
 * title, description and optional extra key-value data. Callers start from newBuilder, chain the
 * setters and call build. build's private constructor passes each value through the public
 * setters. The object stays mutable through those setters afterwards. Nothing is checked or
 * defaulted, so every unset value is null.
 */
package com.brirator.core.common.share;

import java.util.Map;

public class ShareInfo {

    //分享平台
    private String sharePlatform;

    //模板id
    private String templateId;

    //分享的url
    private String shareUrl;

    //分享图片的url
    private String imgUrl;

    //分享图片的本地路径
    private String imgPath;

    //分享的标题
    private String title;

    //分享的内容描述
    private String des;

    //可选参数：自定义的键值对数据
    private Map<String, String> extra;


    /**
     * Routes each builder value through its setter, so values set at build time and values set
     * later through setters are stored the same way.
     */
    private ShareInfo(Builder builder) {
        this.setSharePlatform(builder.sharePlatform);
        this.setTemplateId(builder.templateId);
        this.setShareUrl(builder.shareUrl);
        this.setImgUrl(builder.imgUrl);
        this.setImgPath(builder.imgPath);
        this.setTitle(builder.title);
        this.setDes(builder.des);
        // The extra map is stored by reference, not copied. Changes the caller makes to that map
        // after build show through getExtra.
        this.setExtra(builder.extra);
    }

    /**
     * Same as calling new Builder(), which is also public.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSharePlatform() {
        return sharePlatform;
    }

    public void setSharePlatform(String sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    /**
     * Replaces the whole map reference, and null is accepted, which clears any extra data.
     */
    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    public static final class Builder {

        private String sharePlatform;
        private String templateId;
        private String shareUrl;
        private String imgUrl;
        private String imgPath;
        private String title;
        private String des;
        /**
         * Kept as the caller's map object, not a copy.
         */
        private Map<String, String> extra;

        public Builder() {
        }

        public Builder sharePlatform(String val) {
            sharePlatform = val;
            return this;
        }

        public Builder templateId(String val) {
            templateId = val;
            return this;
        }

        public Builder shareUrl(String val) {
            shareUrl = val;
            return this;
        }

        public Builder imgUrl(String val) {
            imgUrl = val;
            return this;
        }

        public Builder imgPath(String val) {
            imgPath = val;
            return this;
        }

        public Builder title(String val) {
            title = val;
            return this;
        }

        public Builder des(String val) {
            des = val;
            return this;
        }

        public Builder extra(Map<String, String> val) {
            extra = val;
            return this;
        }

        /**
         * Each call returns a new ShareInfo with the builder's current values. Objects built from
         * one builder all share the same extra map object.
         */
        public ShareInfo build() {
            return new ShareInfo(this);
        }
    }
}
