package com.privario.clientremote.service.job
