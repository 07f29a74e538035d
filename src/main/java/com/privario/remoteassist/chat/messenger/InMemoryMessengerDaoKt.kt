package com.privario.remoteassist.chat.messenger
