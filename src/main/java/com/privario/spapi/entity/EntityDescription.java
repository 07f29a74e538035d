/*
 * Holds one row of a transport's entity table without changing it: a numeric id, a UUID, two
 * names, a security mask, an encryption flag, the class that implements the entity, and optional
 * value, parameter and return-value classes. None of the capability queries keeps a flag of its
 * own. Each one checks, when it is called, whether the stored class is a subtype of one of the
 * attribute or operation interfaces. So what an entity can do follows entirely from the class
 * passed to the constructor.
 */
package com.privario.spapi.entity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.attr.NotifiableAttribute;
import com.privario.spapi.attr.ReadableAttribute;
import com.privario.spapi.attr.WritableAttribute;
import com.privario.spapi.op.SpapiOperationCompletable;
import com.privario.spapi.op.SpapiOperationCompletableParameter;
import com.privario.spapi.op.SpapiOperationSingle;
import com.privario.spapi.op.SpapiOperationSingleParameter;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import java.util.UUID;

/**
 * Class representing description of an entity as defined in entity table of a transport
 */
public class EntityDescription {

    private final int                                  mId;
    private final UUID                                 mUuid;
    private final String                               mName;
    private final String                               mSpapiName;
    private final SecurityMaskVal mSecurityMask;
    private final boolean                              mRequiresEncryption;
    /**
     * Its supertypes decide the answer of every is... capability query below; these tests use
     * isAssignableFrom, so subclasses and indirect implementations count too.
     */
    private final Class<?>                             mClazz;
    /**
     * These three classes are nullable by the constructor contract and are stored as given, so the
     * matching getters can return null and callers must allow for that.
     */
    private final Class<? extends SpapiValue<?>>       mValueTypeClazz;
    private final Class<? extends SpapiValue<?>>       mParamTypeClazz;
    private final Class<? extends SpapiValue<?>>       mReturnTypeClazz;

    public EntityDescription(int id,
                             @NonNull UUID uuid,
                             @NonNull String name,
                             @NonNull String spapiName,
                             @NonNull SecurityMaskVal securityMask,
                             boolean requiresEncryption,
                             @NonNull Class<?> clazz,
                             @Nullable Class<? extends SpapiValue<?>> valueTypeClazz,
                             @Nullable Class<? extends SpapiValue<?>> paramTypeClazz,
                             @Nullable Class<? extends SpapiValue<?>> returnTypeClazz) {
        // The uuid, both names and the mask are null-checked here, which lets their NonNull
        // getters return the fields directly.
        mId = id;
        mUuid = Checks.checkNotNull(uuid);
        mName = Checks.checkNotNull(name);
        mSpapiName = Checks.checkNotNull(spapiName);
        mSecurityMask = Checks.checkNotNull(securityMask);
        mRequiresEncryption = requiresEncryption;
        mClazz = clazz;
        mValueTypeClazz = valueTypeClazz;
        mParamTypeClazz = paramTypeClazz;
        mReturnTypeClazz = returnTypeClazz;
    }

    public Class<?> getClazz() {
        return mClazz;
    }

    public int getId() {
        return mId;
    }

    @NonNull
    public String getName() {
        return mName;
    }

    public Class<? extends SpapiValue<?>> getParamTypeClazz() {
        return mParamTypeClazz;
    }

    public Class<? extends SpapiValue<?>> getReturnTypeClazz() {
        return mReturnTypeClazz;
    }

    @NonNull
    public SecurityMaskVal getSecurityMask() {
        return mSecurityMask;
    }

    @NonNull
    public String getSpapiName() {
        return mSpapiName;
    }

    @NonNull
    public UUID getUuid() {
        return mUuid;
    }

    public Class<? extends SpapiValue<?>> getValueTypeClazz() {
        return mValueTypeClazz;
    }

    /**
     * True for writable attributes and for SpapiOperationSingle and SpapiOperationSingleParameter.
     * False for a class that is only readable or notifiable, and for the two Completable operation
     * kinds.
     */
    public boolean isHasReturnValue() {
        return WritableAttribute.class.isAssignableFrom(mClazz) ||
                SpapiOperationSingle.class.isAssignableFrom(mClazz) ||
                SpapiOperationSingleParameter.class.isAssignableFrom(mClazz);
    }

    public boolean isNotifiable() {
        return NotifiableAttribute.class.isAssignableFrom(mClazz);
    }

    /**
     * Together with isOperationWithoutParameter, this splits the four operation interfaces by
     * whether they take a parameter: the Single and Completable parameter forms land here, the
     * other two there, and a pure attribute class matches neither.
     */
    public boolean isOperationWithParameter() {
        return SpapiOperationSingleParameter.class.isAssignableFrom(mClazz) ||
                SpapiOperationCompletableParameter.class.isAssignableFrom(mClazz);
    }

    public boolean isOperationWithoutParameter() {
        return SpapiOperationSingle.class.isAssignableFrom(mClazz) ||
                SpapiOperationCompletable.class.isAssignableFrom(mClazz);
    }

    /**
     * Readable, writable and notifiable are tested independently, so an attribute class that
     * implements several of these interfaces answers true to each of them.
     */
    public boolean isReadable() {
        return ReadableAttribute.class.isAssignableFrom(mClazz);
    }

    public boolean isRequiresEncryption() {
        return mRequiresEncryption;
    }

    public boolean isWriteable() {
        return WritableAttribute.class.isAssignableFrom(mClazz);
    }

    @Override
    public String toString() {
        // Prints every field, including the three type classes; any that were left null print as
        // "null".
        return "EntityDescription{" +
                "mId=" + mId +
                ", mUuid=" + mUuid +
                ", mName='" + mName + '\'' +
                ", mSpapiName='" + mSpapiName + '\'' +
                ", mSecurityMask=" + mSecurityMask +
                ", mRequiresEncryption=" + mRequiresEncryption +
                ", mClazz=" + mClazz +
                ", mValueTypeClazz=" + mValueTypeClazz +
                ", mParamTypeClazz=" + mParamTypeClazz +
                ", mReturnTypeClazz=" + mReturnTypeClazz +
                '}';
    }

}
