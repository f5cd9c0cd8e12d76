#!/bin/sh
# Stand-in for the product's config_ant script: runs Ant with the arguments it is given
# (-buildfile, -logfile, -propertyfile, -D options, targets).
exec "@JAVA@" -cp "@ANTCP@" org.apache.tools.ant.Main "$@"
