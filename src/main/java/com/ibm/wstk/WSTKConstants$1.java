package com.ibm.wstk;
