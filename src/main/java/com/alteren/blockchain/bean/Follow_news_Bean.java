/*
 * Holds a followed-news response: a status code, a message and a list of entries. Each entry
 * carries article, video and flash-item data plus per-user flags. Each entry also implements the
 * adapter library's MultiItemEntity, so a multi-type list adapter can ask it for its view type.
 * That type is worked out on every call from cate_id and the size of thumb, so changing either
 * field after the list is shown changes the layout a rebind picks. Everything else is plain
 * storage behind getters and setters, with no checks.
 */
package com.alteren.blockchain.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 功能描述:关注新闻的bean类
 */

public class Follow_news_Bean {


    /**
     * status and message sit beside data at the top level; nothing here checks status before data
     * is read, so callers decide how a failed status is handled.
     */
    private int status;
    private String message;
    /**
     * Stays null until setData is called; getData hands back the stored list itself, so changes
     * made through it show up in this bean.
     */
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One entry of the list; its layout type comes from getItemType at the bottom of this class,
     * and every other member is a plain field with an accessor pair.
     */
    public static class DataBean implements MultiItemEntity {

        /**
         * 细节id
         */
        private String id;
        /**
         * Kept as a String while most numeric-looking fields are ints, so compare ids with equals
         * rather than ==.
         */
        private String title;
        /**
         * Held as a String, unlike the int counters laud_num, comment_num and tread_num, so it
         * cannot be added to them without parsing.
         */
        private String click;
        private String author;
        private String lives;
        private String desc;
        private int sort;
        private String avatar;
        private String source_url;
        private String articles;
        private String videos;
        private String source;
        private int search_type;
        /**
         * The only field getItemType checks before thumb: 7 and 333 are returned as their own
         * types whatever thumb holds.
         */
        private int cate_id;
        private String retweet_url;
        private String image_path;
        private String avatar_path;
        private int score;
        private int laud_num;
        /**
         * created is a String while updated is an int, so the two cannot be compared directly
         * without converting one of them.
         */
        private String created;
        private int updated;
        private int deleted;
        /**
         * 标题图片
         */
        private List<String> thumb;
        /**
         * 评论数量
         */
        private int comment_num;
        /**
         * 是否点赞
         */
        private int is_laud;
        /**
         * 内容
         */
        private String content;
        /***
         * 查看次数
         */
        private int play_num;

        private String source_logo;

        private String translate;
        /**
         * These three category ids are stored apart from cate_id; getItemType reads only cate_id,
         * so setting them does not change the layout type.
         */
        private int group_cate_id;
        private int article_cate_id;
        private int video_cate_id;

        /**
         * Flags such as is_follow, is_important, is_image_download, is_top, is_laud and is_absb
         * are ints rather than booleans, and nothing here limits them to 0 or 1.
         */
        private int is_follow;

        private String format_time;

        private String video_url;

        private int is_important;

        private int is_image_download;

        public int getIs_image_download() {
            return is_image_download;
        }

        public void setIs_image_download(int is_image_download) {
            this.is_image_download = is_image_download;
        }

        /**
         * Typed List<?>, so elements come back as Object and callers must cast them; setImages
         * accepts a list of any element type.
         */
        private List<?> images;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getSource_logo() {
            return source_logo;
        }

        public void setSource_logo(String source_logo) {
            this.source_logo = source_logo;
        }

        public int getUpdated() {
            return updated;
        }

        public void setUpdated(int updated) {
            this.updated = updated;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        public int getGroup_cate_id() {
            return group_cate_id;
        }

        public void setGroup_cate_id(int group_cate_id) {
            this.group_cate_id = group_cate_id;
        }

        public int getArticle_cate_id() {
            return article_cate_id;
        }

        public void setArticle_cate_id(int article_cate_id) {
            this.article_cate_id = article_cate_id;
        }

        public String getTranslate() {
            return translate;
        }

        public void setTranslate(String translate) {
            this.translate = translate;
        }

        public int getIs_top() {
            return is_top;
        }

        public void setIs_top(int is_top) {
            this.is_top = is_top;
        }

        /**
         * is_top, has_translate, tread_num and is_absb are declared after their accessors; Java
         * allows fields anywhere in the class body, so this order has no effect.
         */
        private int is_top;

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getLaud_num() {
            return laud_num;
        }

        public void setLaud_num(int laud_num) {
            this.laud_num = laud_num;
        }

        public String getAvatar_path() {
            return avatar_path;
        }

        public void setAvatar_path(String avatar_path) {
            this.avatar_path = avatar_path;
        }

        public int getSearch_type() {
            return search_type;
        }

        public void setSearch_type(int search_type) {
            this.search_type = search_type;
        }

        public String getImage_path() {
            return image_path;
        }

        public void setImage_path(String image_path) {
            this.image_path = image_path;
        }

        public String getRetweet_url() {
            return retweet_url;
        }

        public void setRetweet_url(String retweet_url) {
            this.retweet_url = retweet_url;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getLives() {
            return lives;
        }

        public void setLives(String lives) {
            this.lives = lives;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getSource_url() {
            return source_url;
        }

        public void setSource_url(String source_url) {
            this.source_url = source_url;
        }

        public int getHas_translate() {
            return has_translate;
        }

        public void setHas_translate(int has_translate) {
            this.has_translate = has_translate;
        }

        private int has_translate;

        public String getArticles() {
            return articles;
        }

        public void setArticles(String articles) {
            this.articles = articles;
        }

        public String getVideos() {
            return videos;
        }

        public void setVideos(String videos) {
            this.videos = videos;
        }

        public int getIs_important() {
            return is_important;
        }

        public void setIs_important(int is_important) {
            this.is_important = is_important;
        }

        public int getDeleted() {
            return deleted;
        }

        public void setDeleted(int deleted) {
            this.deleted = deleted;
        }

        public String getClick() {
            return click;
        }

        public void setClick(String click) {
            this.click = click;
        }

        public int getTread_num() {
            return tread_num;
        }

        public void setTread_num(int tread_num) {
            this.tread_num = tread_num;
        }

        private int tread_num;

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public int getIs_absb() {
            return is_absb;
        }

        public void setIs_absb(int is_absb) {
            this.is_absb = is_absb;
        }

        private int is_absb;
        private int member_id;

        public int getMember_id() {
            return member_id;
        }

        public void setMember_id(int member_id) {
            this.member_id = member_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getCate_id() {
            return cate_id;
        }

        public void setCate_id(int cate_id) {
            this.cate_id = cate_id;
        }

        public String getFormat_time() {
            return format_time;
        }

        public void setFormat_time(String format_time) {
            this.format_time = format_time;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }

        public int getPlay_num() {
            return play_num;
        }

        public void setPlay_num(int play_num) {
            this.play_num = play_num;
        }

        public int getComment_num() {
            return comment_num;
        }

        public void setComment_num(int comment_num) {
            this.comment_num = comment_num;
        }

        public int getVideo_cate_id() {
            return video_cate_id;
        }

        public void setVideo_cate_id(int video_cate_id) {
            this.video_cate_id = video_cate_id;
        }

        public int getIs_laud() {
            return is_laud;
        }

        public void setIs_laud(int is_laud) {
            this.is_laud = is_laud;
        }

        public List<String> getThumb() {
            return thumb;
        }

        public void setThumb(List<String> thumb) {
            this.thumb = thumb;
        }

        public List<?> getImages() {
            return images;
        }

        public void setImages(List<?> images) {
            this.images = images;
        }

        /**
         * Returns the layout type for this entry. The checks run in order, so category 7 or 333
         * wins even when thumb holds many images. Example: cate_id 5 with two thumb URLs gives 1;
         * with three or five URLs it gives 3; cate_id 333 with three URLs still gives 333.
         */
        @Override
        public int getItemType() {
            if(cate_id ==7){
                return 7;
            }else if (cate_id == 333) {
                //快讯
                return 333;
            } else if (thumb.size() < 3) {
                //少于三张图片时为1（左图右字）
                return 1;
            } else {
                //三张图片时为3
                return 3;
            }
        }
    }
}
