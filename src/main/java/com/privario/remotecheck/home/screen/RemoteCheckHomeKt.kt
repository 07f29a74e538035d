package com.privario.remotecheck.home.screen
