/*
 * Stores the latest tip in the tip_offline table so it can be shown without a network.
 * saveTipInDatabase copies a Tip into a new row stamped with today's date, then prunes the table
 * down to the newest row. getTipFormated reads one row back and rebuilds a Tip from it. Rows can
 * also be parcelled, with the six fields in the same order in both directions.
 */
package com.alterio.models.runsfeed;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.alterio.activeandroid.Model;
import com.alterio.activeandroid.annotation.Column;
import com.alterio.activeandroid.annotation.Table;
import com.alterio.activeandroid.query.Delete;
import com.alterio.activeandroid.query.Select;
import com.alterio.utils.DateHelper;

import java.util.List;

@Table(name = "tip_offline")
public class TipOffline extends Model implements Parcelable {

    /**
     * Unique tip id. Saving a row whose id already exists replaces the old row instead of failing.
     */
    @Column(name = "id_tip", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    private String id_tip;

    @Column(name = "text")
    private String text;

    @Column(name = "author")
    private String author;

    /**
     * Holds the save date in dd/MM/yyyy form, as written by saveTipInDatabase, not the tip's own
     * date.
     */
    @Column(name = "date_tip")
    private String date;

    @Column(name = "is_liked")
    private boolean is_liked;

    @Column(name = "count_likes")
    private int count_likes;

    public TipOffline() {
    }

    protected TipOffline(Parcel in) {
        id_tip = in.readString();
        text = in.readString();
        author = in.readString();
        date = in.readString();
        is_liked = in.readByte() != 0;
        count_likes = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id_tip);
        dest.writeString(text);
        dest.writeString(author);
        dest.writeString(date);
        dest.writeByte((byte) (is_liked ? 1 : 0));
        dest.writeInt(count_likes);
    }

    public String getId_tip() {
        return id_tip;
    }

    public void setId_tip(String id_tip) {
        this.id_tip = id_tip;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean is_liked() {
        return is_liked;
    }

    public void setIs_liked(boolean is_liked) {
        this.is_liked = is_liked;
    }

    public int getCount_likes() {
        return count_likes;
    }

    public void setCount_likes(int count_likes) {
        this.count_likes = count_likes;
    }

    public static final Creator<TipOffline> CREATOR = new Creator<TipOffline>() {
        @Override
        public TipOffline createFromParcel(Parcel in) {
            return new TipOffline(in);
        }

        @Override
        public TipOffline[] newArray(int size) {
            return new TipOffline[size];
        }
    };

    /**
     * Runs the select up to three times. The rebuilt Tip gets no date and no likes object, so
     * those getters return null on it. Returns null when the table is empty.
     */
    public static Tip getTipFormated() {
        Tip tip = null;
        if (getTipOffline() != null && getTipOffline().size() > 0) {
            TipOffline tipOffline = getTipOffline().get(0);
            tip = new Tip() ;
            tip.setId(tipOffline.getId_tip());
            tip.setText(tipOffline.getText());
            tip.setAuthor(tipOffline.getAuthor());
            tip.setIs_liked(tipOffline.is_liked());
        }
        return tip;
    }

    public static List<TipOffline> getTipOffline() {
        // Orders by the stored date text and returns at most one row.
        return new Select().from(TipOffline.class).limit(1).orderBy("date_tip DESC").execute();
    }

    public static void saveTipInDatabase(Tip tip) {
        // A null tip saves nothing, but the table is still pruned afterwards.
        if (tip != null) {
            final TipOffline tipOffline = new TipOffline();
            tipOffline.setId_tip(tip.getId());
            tipOffline.setText(tip.getText());
            tipOffline.setAuthor(tip.getAuthor());
            tipOffline.setDate(DateHelper.getDateNow("dd/MM/yyyy"));
            tipOffline.setIs_liked(tip.is_liked());
            // A missing likes object is stored as zero likes.
            tipOffline.setCount_likes(tip.getLikes() != null? tip.getLikes().count: 0);
            tipOffline.save();
        }
        cleanTableTipOffline();
    }

    /**
     * Keeps only the most recently saved row (greatest inherited row id) and deletes all others
     * by the inherited row id. Any failure is logged and swallowed.
     */
    private static void cleanTableTipOffline() {
        try {
            List<TipOffline> tipOffline = new Select().from(TipOffline.class).orderBy("Id DESC").limit(1).execute();
            if (tipOffline != null && tipOffline.size() > 0) {
                String idTipOffline = "";
                for (TipOffline tipToDelete : tipOffline) {
                    if (!idTipOffline.isEmpty()) {
                        idTipOffline += ",";

                    }
                    idTipOffline += String.valueOf(tipToDelete.getId());
                }
                // For example, rows 4 and 9 produce 'Id NOT IN (9)', which deletes row 4.
                new Delete().from(TipOffline.class).where("Id NOT IN ("+idTipOffline+")").execute();
                Log.d("ACTIVE ANDROID", "table TipOffline cleaned correctly");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
