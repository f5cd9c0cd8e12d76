#!/bin/sh
# Stand-in for a product tool that the maintenance package ships: it prints its level.
echo "catalog tool 7.0.0.1"
