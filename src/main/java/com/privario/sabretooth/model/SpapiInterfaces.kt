package com.privario.sabretooth.model

/**
 * Ids are kept in decimal, each with its hex form beside it; keep the two in step when editing.
 */
private val notificationsToPreRegisterFor = listOf(
    34480,  // 0x86B0
    43824,  // 0xAB30
    41603,  // 0xA283
    42078,  // 0xA45E
    54078,  // 0xD33E
    38307,  // 0x95A3
    35086,  // 0x890E
    33480,  // 0x82C8
    19179,  // 0x4AEB
    60561,  // 0xEC91
    48253,  // 0xBC7D
    40607,  // 0x9E9F
    40513,  // 0x9E41
    34682,  // 0x877A
    27134,  // 0x69FE
    58948,  // 0xE644
    53766,  // 0xD206
    65172,  // 0xFE94
    54572,  // 0xD52C
    40513,  // 0x9E41
)
/**
 * Returns the same read-only list instance on every call; callers cannot modify it through this
 * type.
 */
fun getNotificationsToPreRegisterFor(): List<Int> = notificationsToPreRegisterFor
