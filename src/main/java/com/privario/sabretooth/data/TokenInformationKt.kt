package com.privario.sabretooth.data
