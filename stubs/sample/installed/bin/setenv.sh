#!/bin/sh
# Stand-in for the product's environment script: where the application server is installed.
LNX_WAS_HOME=@SAMPLE@/appserver
export LNX_WAS_HOME
