#!/bin/sh
# Stand-in for the product's database update script. The database of an instance is the text
# file instances/<instance>/db/updates.txt; the script records the maintenance level in it.
# usage: updatedb.sh <instance name> <maintenance level>
if [ $# -ne 2 ]; then
  echo "usage: updatedb.sh <instance name> <maintenance level>" >&2
  exit 1
fi
DB="$(dirname "$0")/../instances/$1/db"
if [ ! -d "$DB" ]; then
  echo "No database for instance $1: $DB" >&2
  exit 2
fi
echo "$2" >> "$DB/updates.txt"
echo "Database of instance $1 updated to maintenance level $2"
