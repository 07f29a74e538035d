package com.privario.clientremote;

import com.privario.sabretooth.model.ApplicationBuildType;
import com.privario.sabretooth.model.DistributionStore;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.privario.clientremote";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "Google";

  public static final int VERSION_CODE = 231;

  public static final String VERSION_NAME = "5.0.220100.65";

  public static final String VERSION_NAME_FULL = "5.0.220100.65";

  public static final String VERSION_SEMANTIC = "5.0.220100";

  /** The Unique Device Identifier (UDI). */
  public static final String UDI = "(01)09321502062190(8012)5.0.220100";

  /** Regulatory Part Number string resource id */
  public static final String REGULATORY_PART_NUMBER_RES_ID = "settings_regulatory_part_number";

  /** The type of application this is. */
  public static final ApplicationBuildType APPLICATION_BUILD_TYPE = ApplicationBuildType.RELEASE;

  /** The AWS bucket region. */
  public static final String AWS_BUCKET_REGION = "us-east-1";

  /** Package names of the bimodal apps. */
  public static final String[] BIMODAL_APPS = new String[]{ "com.beltone.hearmax", "com.beltone.hearplusapp", "dk.resound.smart3d", "com.resound.smart" };

  /** The distribution store of this build. */
  public static final DistributionStore DISTRIBUTION_STORE = DistributionStore.GOOGLE_PLAY;

  public static final Boolean ENABLE_FEATURES = Boolean.TRUE;

  public static final Boolean ENABLE_REMOTE_ASSIST_FEATURE = ENABLE_FEATURES;

  /** The array of application build types that are considered pre-release. */
  public static final ApplicationBuildType[] PRE_RELEASE_BUILD_TYPES = new ApplicationBuildType[]{ ApplicationBuildType.DEBUG, ApplicationBuildType.INTERNAL };
}
