package com.privario.remotecheck.core.data
