/*
 * Identifies a news scenario by four bytes: a leading byte, then kind, group and level. Static
 * factories fill those bytes directly. String parsing and the Parcel constructor fill them from a
 * hex integer instead. getTableName turns the four bytes into the table name that every content
 * URI carries as its "table" parameter, and ONewsProvider uses that name to choose the SQLite
 * table. Location and extra are plain strings carried beside the id; only the copy factories pass
 * them on. Every URI builder reads ONewsProvider.authority, so ONewsProvider.initUris must already
 * have set it.
 */
package com.cmcm.newssdk.onews.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.cmcm.newssdk.NewsSdk;
import com.cmcm.newssdk.config.SdkConfig;
import com.cmcm.newssdk.onews.storage.ONewsProvider;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ONewsScenario implements Parcelable {

    /**
     * ScenarioCreator rebuilds instances on the receiving side of a Parcel.
     */
    public static final Parcelable.Creator<ONewsScenario> CREATOR = new ScenarioCreator();

    // Scenario id packed into four bytes: index 0 is always 0, then kind, group, level
    ByteBuffer scenarioBuffer = ByteBuffer.allocate(4);
    /**
     * When null, getAppId falls back to the SDK config. writeToParcel writes it after the table
     * name.
     */
    String appId;
    String location = "";
    private String extra = "";

    public ONewsScenario() {}

    /**
     * Reads the first string that writeToParcel wrote, which is the "0x…" table name, and decodes
     * it back into the four bytes.
     */
    ONewsScenario(Parcel in) {
        setValueFromString(in.readString());
    }

    /**
     * Level 1, group 25. For example, fromType((byte) 29) gives bytes 00 1d 19 01, table
     * "0x001d1901", and isSpecialTwentyFive returns true.
     */
    public static ONewsScenario fromType(byte type) {
        return create((byte) 1, (byte) 25, type);
    }

    /**
     * Absolute puts leave the buffer's position at 0 and its limit at 4, so later getInt calls
     * read all four bytes from the start in big-endian order.
     */
    public static ONewsScenario create(byte level, byte group, byte type) {
        ONewsScenario scenario = new ONewsScenario();
        scenario.scenarioBuffer.put(0, (byte) 0);
        scenario.scenarioBuffer.put(1, type);
        scenario.scenarioBuffer.put(2, group);
        scenario.scenarioBuffer.put(3, level);
        return scenario;
    }

    /**
     * Only the kind, location and extra come from the source; level and group are always reset to
     * 1 and 1.
     */
    public static ONewsScenario copyOf(ONewsScenario source) {
        ONewsScenario copy = create((byte) 1, (byte) 1, source.getKind());
        if (copy == null) {
            throw new NullPointerException("ONewsScenario can't be null (ONewsScenario create)");
        }
        copy.setLocation(source.getLocation());
        copy.setExtra(source.getExtra());
        return copy;
    }

    public static ONewsScenario fromString(String scenario) {
        ONewsScenario result = new ONewsScenario();
        result.setValueFromString(scenario);
        return result;
    }

    public static ONewsScenario createChecked(byte type) {
        ONewsScenario scenario = create((byte) 1, (byte) 1, type);
        if (scenario == null) {
            throw new NullPointerException("ONewsScenario can't be null (ONewsScenario create)");
        }
        return scenario;
    }

    /**
     * Same kind, level 5 and group 5, keeping the source's extra and location.
     */
    public static ONewsScenario copyWithAltType(ONewsScenario source) {
        ONewsScenario copy = create((byte) 5, (byte) 5, source.getKind());
        copy.setExtra(source.getExtra());
        copy.setLocation(source.getLocation());
        return copy;
    }

    public static ONewsScenario createAlt(byte type) {
        return create((byte) 5, (byte) 5, type);
    }

    /**
     * Level 10, group 1, with the source's kind, extra and location.
     */
    public static ONewsScenario copyWithTypeTen(ONewsScenario source) {
        ONewsScenario copy = create((byte) 10, (byte) 1, source.getKind());
        copy.setExtra(source.getExtra());
        copy.setLocation(source.getLocation());
        return copy;
    }

    /**
     * A kind of -1 is stored as byte 0xff, so this gives table "0x00ff0003".
     */
    public static ONewsScenario createDefault() {
        return create((byte) 3, (byte) 0, (byte) -1);
    }

    public static List<ONewsScenario> listAll() {
        List<ONewsScenario> list = new ArrayList<>();
        // The bound i <= 0 means the loop runs once, so the list always holds exactly one
        // scenario, of kind 0.
        for (byte i = 0; i <= 0; i++) {
            list.add(createChecked(i));
        }
        return list;
    }

    public static ONewsScenario createDevLocation011() {
        // Level 24, group 24, kind 0xff, giving table "0x00ff1818".
        ONewsScenario scenario = create((byte) 24, (byte) 24, (byte) -1);
        scenario.setLocation("devloc011");
        return scenario;
    }

    public static ONewsScenario createDevLocation014() {
        ONewsScenario scenario = create((byte) 1, (byte) 3, (byte) -1);
        scenario.setLocation("devloc014");
        return scenario;
    }

    /**
     * The group, having, order and limit parameters are read back by ONewsProvider.query for the
     * "news/scenario" match and passed to SQLiteDatabase.query.
     */
    public Uri buildQueryUri(String groupby, String having, String orderby, String limit) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("content");
        builder.path("news/scenario");
        builder.authority(ONewsProvider.authority);
        builder.appendQueryParameter("table", getTableName());
        builder.appendQueryParameter("group", groupby);
        builder.appendQueryParameter("having", having);
        builder.appendQueryParameter("order", orderby);
        builder.appendQueryParameter("limit", limit);
        return builder.build();
    }

    public String getTableName() {
        // asReadOnlyBuffer has its own position, so this read never moves scenarioBuffer. Bytes 00
        // ff 00 03 give "0x00ff0003", a string that Integer.decode in setValueFromString accepts
        // back.
        return String.format("0x%08x", this.scenarioBuffer.asReadOnlyBuffer().getInt());
    }

    public byte getLevel() {
        return this.scenarioBuffer.get(3);
    }

    public void setValueFromString(String value) {
        // Integer.decode handles the "0x" prefix and throws NumberFormatException on malformed
        // input. The relative putInt moves the position to 4, and the flip below sets the limit to
        // 4 and the position back to 0; without the flip, the read in getTableName would see no
        // bytes left. Calling flip through Buffer binds it to the method Buffer declares. For
        // example, "0x001d1901" stores 00 1d 19 01.
        this.scenarioBuffer.putInt(Integer.decode(value));
        ((Buffer) this.scenarioBuffer).flip();
    }

    public byte getGroup() {
        return this.scenarioBuffer.get(2);
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public byte getKind() {
        return this.scenarioBuffer.get(1);
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Same integer as getTableName, but without the "0x" prefix.
     */
    public String getHexValue() {
        return String.format("%08x", this.scenarioBuffer.asReadOnlyBuffer().getInt());
    }

    /**
     * A fresh scenario with this kind at level 5 and group 5; location and extra are not carried
     * over.
     */
    public ONewsScenario asType5() {
        return create((byte) 5, (byte) 5, getKind());
    }

    /**
     * Level 4 and group 4 with this kind. ONewsProvider.clearScenario uses this sibling to reset
     * its state.
     */
    public ONewsScenario asType4() {
        return create((byte) 4, (byte) 4, getKind());
    }

    public String getAppId() {
        if (this.appId != null) {
            return this.appId;
        }
        return SdkConfig.getInstance(NewsSdk.INSTANCE.getAppContext()).getAppId();
    }

    /**
     * The "news/scenario" path matches code 8 in ONewsProvider, so insert, update, query and
     * delete on this URI act on this scenario's table.
     */
    public Uri getTableUri() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("content");
        builder.path("news/scenario");
        builder.authority(ONewsProvider.authority);
        builder.appendQueryParameter("table", getTableName());
        return builder.build();
    }

    /**
     * Matches code 21, which makes ONewsProvider.delete call NewsTables.deleteHeader for this
     * scenario.
     */
    public Uri getDeleteHeaderUri() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("content");
        builder.path("news/scenario/deleteheader");
        builder.authority(ONewsProvider.authority);
        builder.appendQueryParameter("table", getTableName());
        return builder.build();
    }

    /**
     * Matches code 10; bulkInsert places rows before the table's current head.
     */
    public Uri getBeforeUri() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("content");
        builder.path("news/before");
        builder.authority(ONewsProvider.authority);
        builder.appendQueryParameter("table", getTableName());
        return builder.build();
    }

    /**
     * Matches code 12; bulkInsert places rows after the table's current tail.
     */
    public Uri getAfterUri() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("content");
        builder.path("news/after");
        builder.authority(ONewsProvider.authority);
        builder.appendQueryParameter("table", getTableName());
        return builder.build();
    }

    /**
     * Matches code 14, which makes ONewsProvider.delete run clearScenario.
     */
    public Uri getUserUri() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("content");
        builder.path("news/user");
        builder.authority(ONewsProvider.authority);
        builder.appendQueryParameter("table", getTableName());
        return builder.build();
    }

    /**
     * Matches code 16, used for album insert and delete.
     */
    public Uri getAlbumUri() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("content");
        builder.authority(ONewsProvider.authority);
        builder.path("news/album");
        builder.appendQueryParameter("table", getTableName());
        return builder.build();
    }

    public String getLocation() {
        return this.location;
    }

    public String getExtra() {
        return this.extra;
    }

    public boolean isTypeSeven() {
        // A kind of -3 is byte 0xfd, so this is true only for table "0x00fd0707".
        return getKind() == (byte) -3 && getGroup() == (byte) 7 && getLevel() == (byte) 7;
    }

    public boolean isTypeTwelve() {
        return getKind() == (byte) -3 && getGroup() == (byte) 12 && getLevel() == (byte) 12;
    }

    @Override
    public String toString() {
        // The second field is always "ONLINE".
        return String.format("[Scenario %s | %s]", getTableName(), "ONLINE");
    }

    public boolean isSpecialTwentyFive() {
        return getGroup() == (byte) 25 && getLevel() == (byte) 1 && getKind() == 29;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The table name goes first because the Parcel constructor reads only that first string to
        // restore the bytes.
        dest.writeString(getTableName());
        dest.writeString(this.appId);
    }
}
