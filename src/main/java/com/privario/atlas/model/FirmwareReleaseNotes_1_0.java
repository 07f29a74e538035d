/*
 * Pairs release-note content, held as a CDMString, with a content type string, bound to the JSON
 * keys content and contentType. The constructor sets both fields and the setters replace either
 * one. equals and hashCode combine the two fields in the same order, so equal objects hash alike.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.privario.cdm.CDMString;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * <p>FirmwareReleaseNotes_1_0
 */

public class FirmwareReleaseNotes_1_0 implements Serializable {
    private static final long serialVersionUID = 5L;

    
    /**
     * Firmware release notes content.
     **/
    @SerializedName("content")
    private CDMString mContent = null;
    
    /**
     * Content type of the firmware release notes.
     **/
    @SerializedName("contentType")
    private String mContentType = null;

    public FirmwareReleaseNotes_1_0(
        @NonNull CDMString content, @NonNull String contentType    ) {
        mContent = content;
        mContentType = contentType;
    }

    /**
     * Firmware release notes content.
     * @return content
     **/
    public @NonNull CDMString getContent()   {
        // Returns the stored instance itself, not a copy.
        return mContent;
    }
    /**
     * Firmware release notes content.
     * @param content
     **/
    public void setContent(@NonNull CDMString content)   {
        mContent = content;
    }
    /**
     * Content type of the firmware release notes.
     * @return contentType
     **/
    public @NonNull String getContentType()   {
        return mContentType;
    }
    /**
     * Content type of the firmware release notes.
     * @param contentType
     **/
    public void setContentType(@NonNull String contentType)   {
        mContentType = contentType;
    }

    

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || getClass() != o.getClass()) {
        return false;
      }
      FirmwareReleaseNotes_1_0 firmwareReleaseNotes100 = (FirmwareReleaseNotes_1_0) o;
      // Content is compared with CDMString's own equals, so this result is only as value-based as
      // that method. Content type is compared by exact string text.
      return (mContent == null ? firmwareReleaseNotes100.mContent == null : mContent.equals(firmwareReleaseNotes100.mContent)) &&
          (mContentType == null ? firmwareReleaseNotes100.mContentType == null : mContentType.equals(firmwareReleaseNotes100.mContentType));
    }

    @Override
    public int hashCode() {
        // With both fields null the result is 31 * (31 * 17 + 0) + 0 = 16337. A non-null
        // contentType adds its String.hashCode in the last step.
        int result = 17;
        result = 31 * result + (mContent == null ? 0: mContent.hashCode());
        result = 31 * result + (mContentType == null ? 0: mContentType.hashCode());
        return result;
    }

    @Override
    public String toString()  {
      StringBuilder sb = new StringBuilder();
      sb.append("class  {\n");
      
      
      sb.append("  mContent: ").append(mContent).append("\n");
      sb.append("  mContentType: ").append(mContentType).append("\n");
      sb.append("}\n");
      return sb.toString();
    }
}
