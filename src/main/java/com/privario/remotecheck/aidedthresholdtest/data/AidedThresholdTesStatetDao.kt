package com.privario.remotecheck.aidedthresholdtest.data
