package com.privario.sabretooth.ui.notification
