/*
 * Stands for one entity on a connected transport: it carries the entity's identifying data and a
 * client whose provider does the actual reads, writes, notifications and operation calls. Each I/O
 * method only hands this reference and any byte payload to the provider and returns the RxJava
 * source it gives back. The nested Key holds the same data without the client, so it can be
 * serialized and later turned back into a reference through create.
 */
package com.privario.spapi.entity;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.SpapiProvider;
import com.privario.spapi.SpapiSecurityMask;
import com.privario.spapi.val.SecurityMaskVal;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

/**
 * Entity representing entry in entity table of the transport.
 */

public class EntityReference  {

    /**
     * Not copied into Key; it binds the reference to one client and must be supplied again when a
     * Key is rebuilt.
     */
    private final SpapiClient 	mClient;
    private final int 			mId;
    private final UUID 			mUuid;
    private final String 		mName;
    private final SecurityMaskVal mSecurityMask;
    private final boolean 		mRequiresEncryption;
    private final boolean 		mIsNotifiable;

    public EntityReference(@NonNull SpapiClient client,
                           int id,
                           @NonNull UUID uuid,
                           @NonNull String name) {
        // Shorthand for a security mask of zero, no encryption and no notifications.
        this(client, id, uuid, name, new SecurityMaskVal(0L), false, false);
    }

    public EntityReference(@NonNull SpapiClient client,
                           int id,
                           @NonNull UUID uuid,
                           @NonNull String name,
                           @NonNull SecurityMaskVal securityMask,
                           boolean requiresEncryption) {
        // Same as the full constructor with the notifiable flag off.
        this(client, id, uuid, name, securityMask, requiresEncryption, false);
    }

    public EntityReference(@NonNull SpapiClient client,
                           int id,
                           @NonNull UUID uuid,
                           @NonNull String name,
                           @NonNull SecurityMaskVal securityMask,
                           boolean requiresEncryption,
                           boolean notifiable) {
        // The client, uuid, name and mask are null-checked here, so getSpapiProvider and the
        // NonNull getters can rely on them.
        mClient = Checks.checkNotNull(client);
        mId = id;
        mUuid = Checks.checkNotNull(uuid);
        mName = Checks.checkNotNull(name);
        mSecurityMask = Checks.checkNotNull(securityMask);
        mRequiresEncryption = requiresEncryption;
        mIsNotifiable = notifiable;
    }

    /**
     * Fetched from the client on every call rather than kept in a field.
     */
    private SpapiProvider getSpapiProvider() {
        return mClient.getSpapiProvider();
    }

    /**
     * The values list is passed through unchanged, and enable chooses whether notifications for
     * them are turned on or off.
     */
    @NonNull
    public io.reactivex.Completable enableOrDisableNotifications(List<Integer> values, boolean enable) {
        return getSpapiProvider().enableOrDisableNotifications(this, values, enable);
    }

    /**
     * Sends a null payload, the form used for operations without a parameter; the overload below
     * sends the given bytes instead.
     */
    @NonNull
    public io.reactivex.Completable execute() {
        return getSpapiProvider().executeOperation(this, null);
    }

    @NonNull
    public io.reactivex.Completable execute(@NonNull byte[] value) {
        return getSpapiProvider().executeOperation(this, value);
    }

    /**
     * Like execute, but the operation's result bytes come back as a Single; this form sends a null
     * payload and the overload sends the given bytes.
     */
    @NonNull
    public io.reactivex.Single<byte[]> executeWithReturnValue() {
        return getSpapiProvider().executeOperationWithReturnValue(this, null);
    }

    @NonNull
    public io.reactivex.Single<byte[]> executeWithReturnValue(@NonNull byte[] value) {
        return getSpapiProvider().executeOperationWithReturnValue(this, value);
    }

    /**
     * Builds a new SpapiSecurityMask from the mask's long value on each call, so the returned
     * object is not shared with this reference.
     */
    @NonNull
    public SpapiSecurityMask getAtlasSecurityMask() {
        return new SpapiSecurityMask(mSecurityMask.getValueAsLong());
    }

    public int getId() {
        return mId;
    }

    @NonNull
    public String getName() {
        return mName;
    }

    @NonNull
    public SecurityMaskVal getSecurityMask() {
        return mSecurityMask;
    }

    @NonNull
    public UUID getUuid() {
        return mUuid;
    }

    public boolean isNotifiable() {
        return mIsNotifiable;
    }

    public boolean isRequiresEncryption() {
        return mRequiresEncryption;
    }

    /**
     * Copies this reference's data without the client; see Key for which fields take part in
     * equality.
     */
    @NonNull
    public Key key() {
        return new Key(this);
    }

    /**
     * Stream of notification payloads from the provider; it is requested whatever isNotifiable
     * reports, since no check is made here.
     */
    @NonNull
    public io.reactivex.Observable<byte[]> notifications() {
        return getSpapiProvider().notifyAttribute(this);
    }

    @NonNull
    public io.reactivex.Single<byte[]> read() {
        return getSpapiProvider().readAttribute(this);
    }

    /**
     * Leaves out the client and the notifiable flag.
     */
    @Override
    public String toString() {
        return "EntityReference{" +
                "mId=" + mId +
                ", mUuid=" + mUuid +
                ", mName='" + mName + '\'' +
                ", mSecurityMask=" + mSecurityMask +
                ", mRequiresEncryption=" + mRequiresEncryption +
                '}';
    }

    /**
     * Sends value as the attribute's new content and returns the provider's Completable for that
     * write.
     */
    @NonNull
    public io.reactivex.Completable write(@NonNull byte[] value) {
        return getSpapiProvider().writeAttribute(this, value);
    }

    /**
     * The SerializedName annotations give Gson fixed JSON field names that do not depend on the
     * m-prefixed Java field names.
     */
    public static class Key implements Serializable {

        @SerializedName("entityId")
        private final int mEntityId;

        @SerializedName("entityUuid")
        private final UUID mEntityUuid;

        @SerializedName("entityName")
        private final String mEntityName;

        @SerializedName("securityMask")
        private final SecurityMaskVal mSecurityMask;
        
        @SerializedName("requiresEncryption")
        private final boolean mRequiresEncryption;

        @SerializedName("isNotifiable")
        private final boolean mIsNotifiable;

        /**
         * Package-private, so keys are made through EntityReference.key(); it copies every field
         * except the client.
         */
        Key(@NonNull EntityReference reference) {
            Checks.checkNotNull(reference);
            mEntityId = reference.getId();
            mEntityUuid = reference.getUuid();
            mEntityName = reference.getName();
            mSecurityMask = reference.getSecurityMask();
            mRequiresEncryption = reference.isRequiresEncryption();
            mIsNotifiable = reference.isNotifiable();
        }

        /**
         * Rebuilds a reference bound to client, restoring the mask and both flags; the full
         * constructor rejects a null client.
         */
        @NonNull
        public EntityReference create(@NonNull SpapiClient client) {
            return new EntityReference(
                    client,
                    mEntityId,
                    mEntityUuid,
                    mEntityName,
                    mSecurityMask,
                    mRequiresEncryption,
                    mIsNotifiable
            );
        }

        /**
         * Equality uses only id, uuid and name, so keys that differ only in mask, encryption or
         * notifiable flag compare equal and replace each other in maps and sets.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Key key = (Key) o;

            if (mEntityId != key.mEntityId) return false;
            if (!mEntityUuid.equals(key.mEntityUuid)) return false;
            return mEntityName.equals(key.mEntityName);

        }

        /**
         * Mixes the same three fields as equals, for example id 2 gives 31 * (62 + uuid hash) +
         * name hash.
         */
        @Override
        public int hashCode() {
            int result = mEntityId;
            result = 31 * result + mEntityUuid.hashCode();
            result = 31 * result + mEntityName.hashCode();
            return result;
        }

        @Override
        public String toString() {
            return "Key{" +
                    "mEntityId=" + mEntityId +
                    ", mEntityUuid=" + mEntityUuid +
                    ", mEntityName='" + mEntityName + '\'' +
                    '}';
        }
    }

}
