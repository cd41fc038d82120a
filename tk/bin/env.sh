#!/bin/sh
# Settings shared by the toolkit's scripts (startserver.sh and stopserver.sh source this file).
# The configuration wizard's proxy screen rewrites the WSTK_OPTS line.
export WSTK_OPTS=""
export JAVA_OPTS="$JAVA_OPTS $WSTK_OPTS"
