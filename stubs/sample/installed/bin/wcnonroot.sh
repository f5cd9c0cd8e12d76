#!/bin/sh
# Stand-in for the product's non-root settings: the user that runs the product's tools.
WCSUSER=root
export WCSUSER
