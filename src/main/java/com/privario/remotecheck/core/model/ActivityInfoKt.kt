package com.privario.remotecheck.core.model
