package com.privario.remoteassist.chat.datachannel
