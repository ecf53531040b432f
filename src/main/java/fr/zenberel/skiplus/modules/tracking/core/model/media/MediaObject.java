/*
 * Holds one photo or video entry parsed from a JSON object and turns it back into JSON. The
 * constructor reads the label, an optional video URL, the URL and a millisecond date, and sets the
 * type from whether a video URL was present. The three describe methods format the date in the
 * default locale, and extractJSONRepresentation writes back only the fields that were set.
 */
package fr.zenberel.skiplus.modules.tracking.core.model.media;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaObject implements Serializable {
	private String mUrl;
	private String mUrlVideo;
	private String mMediaLabel;
	private Date mDate;
	private MediaType mType;
	private Boolean mIsLoading = false;

	public MediaObject(JSONObject json) {
		// Keys are read in this order and a missing one throws, so the fields after it stay null
		// and mType stays unset; only "urlVideo" may be missing (a photo). The object is still
		// built, so callers check isValid.
		try {
			mMediaLabel = json.getString("mediaLabel");
			// isNull is true both for a missing key and for a JSON null, so either one makes the
			// entry a photo.
			mUrlVideo = json.isNull("urlVideo") ? null : json.getString("urlVideo");
			mUrl = json.getString("urlGlobal");
			// The value is epoch milliseconds and goes straight into Date.
			mDate = new Date(json.getLong("date"));

			if(mUrlVideo != null)
				mType = MediaType.Video;
			else
				mType = MediaType.Photo;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the short time style of the default locale, and returns an empty string when no date
	 * was parsed or set.
	 */
	public String timeTimestampDesc() {
		if(mDate != null) {
			DateFormat df = SimpleDateFormat.getTimeInstance(DateFormat.SHORT);
			return df.format(mDate);
		}
		return "";
	}

	public String timeStampDesc() {
		if(mDate != null) {
			DateFormat df = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM);
			// Medium date style, a space, then the short time from timeTimestampDesc.
			return df.format(mDate) + " " + timeTimestampDesc();
		}
		return "";
	}

	public String dateTimeStampDesc() {
		if(mDate != null) {
			DateFormat df = SimpleDateFormat.getDateInstance(DateFormat.FULL);
			return df.format(mDate);
		}
		return "";
	}

	public void setDate(Date date) {
		this.mDate = date;
	}

	public Date getDate() {
		return mDate;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getUrlVideo() {
		return mUrlVideo;
	}

	public String getMediaLabel() {
		return mMediaLabel;
	}

	public Boolean isValid() {
		// urlGlobal is read after mediaLabel, so a valid object also has its label, but its date
		// may still be null.
		if(mUrl != null) return true;
		return false;
	}

	/**
	 * Date is written as epoch milliseconds, the unit the constructor reads, and "type" is an
	 * extra key that the constructor never reads.
	 */
	public JSONObject extractJSONRepresentation() {
		JSONObject jsonObject = new JSONObject();
		try{
			if(mUrl != null)
				jsonObject.put("urlGlobal", mUrl);

			if(mUrlVideo != null)
				jsonObject.put("urlVideo", mUrlVideo);

			if(mDate != null)
				jsonObject.put("date", mDate.getTime());

			if(mMediaLabel != null)
				jsonObject.put("mediaLabel", mMediaLabel);

			if(mType != null)
				jsonObject.put("type", mType.getLabel());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
