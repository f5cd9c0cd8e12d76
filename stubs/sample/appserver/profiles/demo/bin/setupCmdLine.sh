#!/bin/sh
# Stand-in for the application server profile's setup script.
WAS_CELL=cell01
export WAS_CELL
