package com.privario.sabretooth.manager.notification
