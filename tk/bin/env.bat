@echo off
rem Settings shared by the toolkit's scripts (startserver.bat and stopserver.bat call this file).
rem The configuration wizard's proxy screen rewrites the WSTK_OPTS line.
set WSTK_OPTS=
set JAVA_OPTS=%JAVA_OPTS% %WSTK_OPTS%
