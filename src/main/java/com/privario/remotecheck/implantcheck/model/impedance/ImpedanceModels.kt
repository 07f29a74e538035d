package com.privario.remotecheck.implantcheck.model.impedance
