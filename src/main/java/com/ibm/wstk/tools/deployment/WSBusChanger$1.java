package com.ibm.wstk.tools.deployment;
