/*
 * One news item for a list with several row layouts: through MultiItemEntity, a list adapter reads
 * getItemType to pick a layout. Identity rests on id alone, so equals and hashCode agree, and two
 * beans with the same id count as one in sets and maps even when their other fields differ.
 */
package com.alteren.blockchain.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

public class NewsBean implements MultiItemEntity {
    private String avatar;
    private int cate_id;
    private int comment_num;
    private String content;
    private String format_time;
    private String id;
    private int is_top;
    private int member_id;
    private String source;
    private String source_logo;
    private String source_url;
    private List<String> thumb;
    private String title;

    public String getAvatar() {
        return avatar;
    }

    public int getCate_id() {
        return cate_id;
    }

    public int getComment_num() {
        return comment_num;
    }

    public String getContent() {
        return content;
    }

    public String getFormat_time() {
        return format_time;
    }

    public String getId() {
        return id;
    }

    public int getIs_top() {
        return is_top;
    }

    public int getMember_id() {
        return member_id;
    }

    public String getSource() {
        return source;
    }

    public String getSource_logo() {
        return source_logo;
    }

    public String getSource_url() {
        return source_url;
    }

    public List<String> getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Row type: 7 for category 7 (video), 1 for fewer than three thumbs (picture left, text right),
     * 3 for three thumbs.
     */
    @Override
    public int getItemType() {
        // The category test runs first, so an item with cate_id 7 returns 7 even when it has three
        // or more thumbs.
        if (cate_id == 7) {
            return 7;
        } else if (thumb == null || thumb.size() < 3) {
            return 1;
        } else {
            return 3;
        }
    }

    /**
     * Two items are the same news when their ids match (used to drop repeats between pages).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass instead of using instanceof keeps equals symmetric: an instance of a
        // subclass is never equal to a plain NewsBean.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        String otherId = ((NewsBean) o).id;
        // Two beans that both have a null id compare equal.
        return id != null ? id.equals(otherId) : otherId == null;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which matches equals treating two null ids as equal.
        return id != null ? id.hashCode() : 0;
    }
}
