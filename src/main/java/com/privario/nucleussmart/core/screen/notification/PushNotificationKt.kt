package com.privario.nucleussmart.core.screen.notification
