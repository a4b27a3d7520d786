/*
 * Turns one streamed XML document into the shared CellData. The document is a weather forecast
 * when state.url equals state.forecastUrl, and a snow report otherwise; ResortApp.resortId picks
 * the feed layout. startElement decides per tag whether to collect text, by setting state.text to
 * an empty string, or stores values straight from the tag's attributes. characters appends text
 * only while state.text is non-null. endElement reads the collected text, files it into
 * state.currentDay, state.forecasts or a report value, and then clears state.text. The fields
 * currentArea, currentGroup, inSection and periodIndex carry context between these callbacks, such
 * as which data type, area or station the following values belong to.
 */
package app.core;

import java.text.SimpleDateFormat;
import java.util.Date;

import model.Dictionary;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

// SAX handler for parsing weather forecast and snow report feeds
public final class ForecastXmlHandler extends DefaultHandler
{
  /**
   * Shared parse target: the handler reads and writes its text, currentDay, forecasts and report
   * fields instead of keeping values of its own.
   */
  public final CellData state;
  /**
   * Context remembered between tags. currentArea names the data type, area or station that
   * following values belong to. currentGroup is a parent tag that, depending on the feed, prefixes
   * or suppresses its children's values.
   */
  public String currentArea=null, currentGroup=null;
  /**
   * True while inside the part of a forecast feed whose child tags are read: the matching area,
   * the conditions block or the first NOAA time layout.
   */
  public boolean inSection = false;
  /**
   * Index of the forecast period being filled. In the NOAA layout it walks the periods in order;
   * in the area layout it comes from each period's index attribute.
   */
  public int periodIndex = 0;

  public ForecastXmlHandler(CellData state) {super(); this.state = state;}

  //--------------------------------  handle the characters  ------------------------------------------
  //  Collects the characters within a node while a value is being read
  @Override
  public final void characters(char[] ch, int start, int length) 
  {
    // Null means no value is being collected. SAX may split one element's text over several calls,
    // so the pieces are appended rather than replaced.
    if (state.text != null)
    { 
      state.text = state.text.concat(String.valueOf(ch, start, length));
    }
  }

  //-------------------------------  handle the closing tag  -----------------------------------------
  @Override
  public final void endElement(String uri, String localName, String qName) throws SAXException 
  {
    // The same resortId picks the feed layout in startElement, so both methods must branch alike.
    final int resortId = ResortApp.resortId;
    // Clear current group if the tag is the same
    if (localName.equals(currentGroup))
    {
      // A group's end tag only leaves the group; no value is filed for it.
      currentGroup = null;
      return;
    }
    // Forecast feed
    if (state.url.equals(state.forecastUrl))
    {
      // Area forecast periods
      if (resortId == 7 || resortId == 19)
      {
        if (inSection)
        {
          if (localName.equals("forecast-period"))
          {
            // The period dictionary built since its start tag is complete at this end tag and is
            // appended to the list.
            this.state.forecasts.add(this.state.currentDay);

            // Throw exception to return immediately if we've loaded enough data
            if (periodIndex == state.forecastDays-1)
            {
              throw new SAXException("__DataDone");
            }
          }
          if (state.text != null)
          {
            if (localName.equals("element") && currentArea != null)
            {
              // Add current icon code
              if (currentArea.startsWith("forecast_icon_code"))
              {
                int iconval = 0;
                try
                {
                  iconval = Integer.parseInt(state.text);
                }
                catch (Exception ex) {}
                // Icon codes count from 1, so code 3 selects iconNames[2]. The drawable is stored
                // by period index in state.icons, not in the period dictionary.
                state.icons[periodIndex] = ResortApp.getDrawableByName(CellData.iconNames[iconval - 1]);
              }
              else if (currentArea.startsWith("air_temperature_minimum"))
              {
                state.currentDay.put(state.text, "min");
              }
              else if (currentArea.startsWith("air_temperature_maximum"))
              {
                state.currentDay.put(state.text, "max");
              }
            }
            else if (localName.equals("text")) {state.currentDay.put(state.text, "summary");}
          }
          // Every end tag inside the section forgets the element type, so text from a later
          // unrelated tag is not filed as a temperature or icon.
          currentArea = null;
        }
      }
      // Resort forecast feeds
      else if (resortId == 5 || resortId == 6 || resortId == 13)
      {
        // create_time text becomes the forecast time. Between the conditions start and end tags,
        // each child's text is added as a value named after its tag.
        if (localName.equals("create_time")) {state.forecastTime.put(state.text,"value");}
        else if (localName.equals("conditions")) {inSection = false;}
        else if (inSection) {state.addValue(state.text, localName);}
        else if (state.currentDay != null)
        {
          // Ending a forecast appends the day and clears currentDay. Tags of days that
          // startElement skipped, with day at or beyond forecastDays, then find currentDay null
          // and are ignored.
          if (localName.equals("forecast")) {state.forecasts.add(state.currentDay); state.currentDay = null;}
          else if (state.text != null)
          {
            if (localName.equals("temp_min_c")) {state.currentDay.put(state.text,"min");}
            else if (localName.equals("temp_max_c")) {state.currentDay.put(state.text,"max");}
            else if (localName.equals("precis")) {state.currentDay.put(state.text,"summary");}
            else if (localName.equals("day_name")) {state.currentDay.put(state.text,"dayName");}
            else if (localName.equals("icon"))
            {
              // Use alternate icon paths depending on resort
              String url;
              // For resorts 6 and 13 the icon arrives as element text and its URL is built here;
              // resort 5 already built its URL from the filename attribute in startElement.
              if (resortId == 13)
              {
                url = "https://www.resort-a.example/Portals/_default/Skins/dist/icons/blue/" + state.text + ".png";
              }
              else url = "https://www.resort-b.example/Portals/_default/Skins/dist/icons/blue/" + state.text + ".png";
              state.currentDay.put(url, "iconURL");
            }
          }
        }
      }
      // NOAA forecast
      else
      {
        // creation-date text becomes the forecast time. The end of a time-layout closes the
        // section, so only the first layout, opened while forecasts was empty, creates periods.
        if (localName.equals("creation-date")) {state.forecastTime.put(state.text, "value");}
        else if (localName.equals("time-layout")) {inSection = false;}
        else if (inSection && localName.equals("start-valid-time"))
        {
          // Each start time opens a new period. The period is appended even when the date cannot
          // be parsed, so periods stay aligned by index with the value lists that follow.
          Date date = DateUtils.parseIsoDate(state.text);
          state.currentDay = new Dictionary();
          state.forecasts.add(state.currentDay);

          // Be sure we got a date before adding it
          if (date != null) {state.currentDay.put(date, "time");}
        }
        else
        {
          // Check if this data type is one we're looking for
          if (state.text != null && (state.text.equals("Daily Maximum Temperature") ||
              state.text.equals("Daily Minimum Temperature") || state.text.equals("Conditions Icons")))
          {
            // A name tag whose text is one of these three data types marks the following value or
            // icon-link tags as belonging to it.
            currentArea = state.text;
          }
          else if (currentArea != null)
          {
            // Values are handed to periods in order: the first after the name goes to period 0,
            // the next to period 1, and so on. periodIndex was reset to 0 when the temperature or
            // conditions-icon block started.
            Dictionary forecastPeriod = (Dictionary)state.forecasts.get(periodIndex++);
            if (localName.equals("value"))
            {
              if (currentArea.equals("Daily Maximum Temperature")) {forecastPeriod.put(state.text, "max");}
              else if (currentArea.equals("Daily Minimum Temperature")) {forecastPeriod.put(state.text, "min");}
            }
            else if (localName.equals("icon-link"))
            {
              if (state.text.startsWith("http://www.nws.noaa.gov/weather/images/fcicons/"))
              {
                state.text = state.text.replace("http://www.nws.noaa.gov/weather/images/fcicons/", "https://www.nws.noaa.gov/images/wtf/");
              }
              forecastPeriod.put(state.text, "iconURL");
            }
            // If we've reached the end the subtag, set the currentArea to null
            if (periodIndex == state.forecasts.items.size())
            {
              currentArea = null;
            }
          }
        }
      }
    }
    // Snow report feeds; an area's end tag is also seen when its children reset the text
    else if (state.text != null || localName.equals(currentArea))
    {
      // The layout number comes from FeedModeResolver for the current resort; each case stores the
      // collected text in that layout's own way.
      switch(FeedModeResolver.resolve(resortId))
      {
        case 1: case 10:
        {
          state.addValue(state.text, localName);
          currentArea = null;
          break;
        }
        case 5: case 19: case 26:
        {
          state.addValue(state.text, localName); break;
        }
        case 4:
        {
          if (state.url.contains("snowreport12.xml"))
          {
            // The snowreport12.xml layout stores every tag, with line breaks stripped from its
            // text.
            state.addValue(state.text.replace("\n", ""), localName);
          }
          else if (localName.equals("StationID")) {currentArea = state.text;}
          else if (currentArea != null)
          {
            // Other files of this feed key readings by station: a StationID of 12 followed by
            // Temperature stores the value as Temperature_12.
            String key;
            if (localName.equals("ReadingDate"))
            {
              // Only the first ReadingDate becomes the report time; later stations' dates are
              // ignored.
              if (!state.reportTime.map.containsKey("value"))
                state.reportTime.put(state.text, "value");
            }
            else
            {
              // Combine the tag with the station
              key = localName+"_"+currentArea;
              state.addValue(state.text, key);
            }
          }
          break;
        }
        case 20: case 23: case 24:
        {
          if (localName.equals("updated")) {state.reportTime.put(state.text,"value");}
          else {state.addValue(state.text, localName);}
          break;
        }
        case 7:
        {
          // Use the file name of the icon
          if (localName.equals("todayWeatherIcon"))
          {
            // Keeps only the file name without its extension: .../Partly-Cloudy.png gives
            // Partly-Cloudy, which the next line turns into partly_cloudy.
            String icon = state.text.substring(state.text.lastIndexOf("/") + 1, state.text.lastIndexOf("."));
            icon = icon.toLowerCase().replace("-", "_");
            state.addValue(icon, localName);
          }
          else state.addValue(state.text, localName);
          break;
        }
        case 8:
        {
          state.addValue(state.text, localName); break;
        }
        case 9:
        {
          // Add group name
          if (localName.equals("lastupdated")) {state.reportTime.put(state.text,"value");}
          else
          {
            // Inside a group the key is prefixed, e.g. depth inside base becomes base_depth;
            // outside a group the bare tag name is used.
            String tag = (currentGroup != null) ? currentGroup+"_"+localName : localName;
            state.addValue(state.text, tag);
          }
          break;
        }
        case 11: case 13:
        {
          // Leaving the current area
          if (localName.equals(currentArea)) {currentArea = null; break;}

          // Check for the time
          if (localName.equals("FeedSavedTime")) {state.reportTime.put(state.text,"value"); break;}

          // Set the values for the current area
          if (currentArea != null)
          {
            String value, key;
            // For example, Temperature inside Summit is stored as Summit_Temperature.
            key = currentArea+"_"+localName;
            value = state.text;
            state.addValue(value, key);
          }
          else {state.addValue(state.text, localName);}
          break;
        }
        case 14:
        {
          // A detailed report keeps every tag. Otherwise only updated is stored here, because
          // locations were already added from their attributes in startElement.
          if (state.config.getBoolean("detailedReport")) {state.addValue(state.text, localName);}
          else if (localName.equals("updated")) {state.reportTime.put(state.text,"value");}
          break;
        }
        case 15:
        {
          // Only the update time is taken from this layout's text; location values come from
          // attributes in startElement.
          if (localName.equals("updated")) {state.updateTime.put(state.text,"value");}
          break;
        }
      }
    }
    // Clearing after each end tag keeps the next element's characters from being appended to this
    // value. Nothing is collected again until a start tag asks for it.
    state.text = null;
  }

  //----------------------------------  handle the opening tag  ---------------------------------------
  // Process the XML tree as it arrives
  @Override
  public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
  {
    CellData state = this.state;
    // The formatter shared through state; the event feed below changes its pattern in place.
    SimpleDateFormat format = state.dateFormat;
    final int resortId = ResortApp.resortId;

    // Forecast feed
    if (state.url.equals(state.forecastUrl))
    {
      // Area forecast periods
      if (resortId == 7 || resortId == 19)
      {
        // Only the area whose aac attribute equals the configured forecastArea is read. Periods of
        // all other areas are skipped because inSection stays false.
        if (localName.equals("area") && attributes.getValue("aac").equals(state.config.getString("forecastArea")))
        {
          inSection = true;
        }
        else if (inSection)
        {
          if (localName.equals("forecast-period"))
          {
            Date date = DateUtils.parseIsoDate(attributes.getValue("start-time-local"));
            String index = attributes.getValue("index");
            int value = 0;
            try
            {
              // A missing or non-numeric index attribute leaves the period index at 0.
              value = Integer.parseInt(index);
            }
            catch (Exception ex) {}
            periodIndex = value;

            // Go to the next period
            state.currentDay = new Dictionary();

            // Be sure we got a date before adding it
            if (date != null) {state.currentDay.put(date, "time");}
          }
          else if (localName.equals("element"))
          {
            // Only these three element types set currentArea, and endElement files element text
            // only while it is set.
            String type = attributes.getValue("type");
            if (type.equals("forecast_icon_code"))
            {
              currentArea = type;
            }
            else if (type.equals("air_temperature_minimum"))
            {
              currentArea = type;
            }
            else if (type.equals("air_temperature_maximum"))
            {
              currentArea = type;
            }
          }
          else if (localName.equals("text"))
          {
            String type = attributes.getValue("type");
            // Only precis text is collected. Other text types return before collection starts, as
            // does any tag not handled above.
            if (!type.equals("precis")) return;
          }
          else return;

          // Prepare to collect the element text
          state.text = "";
        }
      }
      // Resort forecast feeds
      else if (resortId == 5 || resortId == 6 || resortId == 13)
      {
        // create_time collects text, and conditions opens the block whose children are handed to
        // CellData.beginValue.
        if (localName.equals("create_time")) {this.state.text = "";}
        else if (localName.equals("conditions")) {inSection = true;}
        else if (inSection) {CellData.beginValue(this.state, localName);}
        else if (localName.equals("forecast") && Integer.parseInt(attributes.getValue("day")) < state.forecastDays)
        {
          this.state.currentDay = new Dictionary();
        }
        else if (this.state.currentDay != null)
        {
          if (localName.equals("temp_min_c") || localName.equals("temp_max_c") || localName.equals("precis") || localName.equals("day_name"))
          {
            this.state.text = "";
          }
          else if (localName.equals("icon"))
          {
            // Build the icon URL from the file name, otherwise collect the icon name
            if (resortId == 5)
            {
              String iconBaseUrl = "https://www.resort-c.example/images/weather/weather_icons/";
              // Resort 5 takes the icon from the filename attribute, so sunny.gif becomes the base
              // URL plus sunny.png. The other resorts collect the icon text for endElement.
              state.currentDay.put(iconBaseUrl + attributes.getValue("filename").replace(".gif", ".png"),"iconURL");
            }
            else this.state.text = "";
          }
        }
      }
      // Event based forecast
      else if (resortId == 24)
      {
        // Each event carries all its data in attributes, so the period is complete and appended
        // here without collecting any text.
        if (localName.equals("event"))
        {
          state.currentDay = new Dictionary();
          try
          {
            // Sets the shared formatter to the configured forecastDateFormat before parsing this
            // event's datetime.
            format.applyPattern(state.config.getString("forecastDateFormat"));
            Date date = format.parse(attributes.getValue("datetime"));
            if (date != null)
            {
              state.currentDay.put(date, "time");
              // Only the first event's datetime, seen while the list is still empty, becomes the
              // forecast time.
              if (state.forecasts.items.size() == 0)
              {
                state.forecastTime.put(attributes.getValue("datetime"), "value");
              }
            }
          }
          catch (Exception ex)
          {
            // A date that fails to parse is printed and skipped; the summary, temperatures and
            // icon are still stored, and the period is still added.
            ex.printStackTrace();
          }
          state.currentDay.put(attributes.getValue("phrase"), "summary");
          state.currentDay.put(attributes.getValue("temperature_min"), "min");
          state.currentDay.put(attributes.getValue("temperature_max"), "max");
          String url = "https://www.resort-d.example/downloads/weather/" + attributes.getValue("symbol") + ".gif";
          state.currentDay.put(url, "iconURL");
          state.forecasts.add(state.currentDay);
        }
      }
      // NOAA forecast
      else
      {
        if (localName.equals("time-layout"))
        {
          // Only a time layout that begins before any period exists opens the section, so later
          // layouts never add periods.
          if (this.state.forecasts.items.size() == 0)
            inSection = true;
          return;
        }
        if (inSection && localName.equals("start-valid-time")) {this.state.text = "";}
        else if (localName.equals("temperature")
            || localName.equals("weather") || localName.equals("conditions-icon"))
        {
          // Each new data block assigns its values starting again from the first period.
          periodIndex = 0;
          currentArea = null;
        }
        else if (localName.equals("creation-date") || localName.equals("name") ||
            localName.equals("value") || localName.equals("icon-link"))
        {
          // Prepare string to hold data to save once it arrives
          this.state.text = "";
        }
        else if (localName.equals("weather-conditions"))
        {
          // Weather summaries are assigned to periods in order. This element carries no text to
          // collect.
          // 12-hourly layouts carry more summaries than the daily periods; the extra ones are dropped.
          if (periodIndex < state.forecasts.items.size())
            state.forecasts.getObject(periodIndex).put(attributes.getValue("weather-summary"),"summary");
          periodIndex++;
          return;
        }
        else if (localName.equals("error"))
        {
          // An error element aborts the whole parse with an exception carrying that message.
          throw new SAXException("__InvalidData");
        }
      }
    }
    // Snow report feeds
    else
    {
      switch(FeedModeResolver.resolve(resortId))
      {
        case 1: case 10:
        {
          // The timestamp only starts text collection; every other tag goes through
          // CellData.beginValue.
          if (localName.equals("iso_timestamp")) {this.state.text = "";}
          else CellData.beginValue(state, localName);
          break;
        }
        case 4:
        {
          if (state.url.contains("snowreport12.xml"))
          {
            CellData.beginValue(state, localName);
          }
          else if (localName.equals("StationID") || localName.equals("Temperature") ||
              localName.equals("WindSpeed") || localName.equals("ReadingDate"))
          {
            // In the station layout only these four tags collect text, which endElement then keys
            // by station.
            state.text = "";
          }
          break;
        }
        case 5: case 26:
        {
          CellData.beginValue(state,localName);
          break;
        }
        case 7:
        {
          if (localName.equals("item"))
          {
            String updated = attributes.getValue("lastupdated");
            // The update time comes from the item's lastupdated attribute rather than from element
            // text.
            state.reportTime.put(updated, "value");
          }
          else if (localName.equals("todayWeatherIcon")) {state.text = "";}
          else CellData.beginValue(state, localName);
          break;
        }
        case 8:
        {
          if (localName.equals("location"))
          {
            // The location's attributes hold all the snow figures, each added under its attribute
            // name.
            this.state.addValue(attributes.getValue("snow24Hours"), "snow24Hours");
            this.state.addValue(attributes.getValue("snow48Hours"), "snow48Hours");
            this.state.addValue(attributes.getValue("snow7Days"), "snow7Days");
            this.state.addValue(attributes.getValue("base"), "base");
            this.state.addValue(attributes.getValue("snowSeasonTotal"), "snowSeasonTotal");
            this.state.addValue(attributes.getValue("temperature"), "temperature");
            this.state.addValue(attributes.getValue("windSpeed"), "windSpeed");
            break;
          }
          else if (localName.equals("report"))
          {
            this.state.reportTime.put(attributes.getValue("updated"),"value");
            break;
          }
          else if (localName.equals("comment")) {this.state.text = "";}
          break;
        }
        case 9:
        {
          // Add group name
          if (localName.equals("base") || localName.equals("top") ||
              localName.equals("lifts") || localName.equals("runs")) {currentGroup = localName;}
          else {CellData.beginValue(state, (currentGroup != null) ? currentGroup+"_"+localName : localName);}
          break;
        }
        case 11: case 13:
        {
          if (localName.equals("MountainAreas"))
          {
            // Inside MountainAreas nothing is collected until endElement clears currentGroup at
            // its end tag.
            currentGroup = localName;
          }
          else if (currentGroup == null)
          {
            if (localName.equals("BaseArea") || localName.equals("MidMountainArea") || localName.equals("SummitArea") ||
                localName.equals("Base") || localName.equals("MidMountain") || localName.equals("Summit"))
              currentArea = localName;
            // Outside that group, the listed area tags set currentArea, and every tag, area or
            // not, starts collecting text.
            this.state.text = "";
          }
          break;
        }
        case 14:
        {
          // With detailedReport every tag is collected; otherwise only updated text is collected,
          // and locations are added from attributes.
          if (state.config.getBoolean("detailedReport")) {CellData.beginValue(state, localName);}
          else if (localName.equals("updated")) {state.text = "";}
          else if (localName.equals("location")) {CellData.addLocation(state, attributes, null);}
          break;
        }
        case 15:
        {
          if (localName.equals("updated")) {state.text = "";}
          else if (localName.equals("location")) {CellData.addLocation(state, attributes, null);}
          break;
        }
        case 19:
        {
          // This layout takes the update time from the report's updated attribute.
          if (localName.equals("report")) {state.updateTime.put(attributes.getValue("updated"),"value");}
          else if (localName.equals("location")) {CellData.addLocation(state, attributes, null);}
          else CellData.beginValue(state,localName);
          break;
        }
        case 20:
        {
          // updated and comment collect plain text, location is added from its attributes, and
          // other tags go through beginValue.
          if (!localName.equals("updated") && !localName.equals("comment"))
          {
            if (localName.equals("location")) {CellData.addLocation(state, attributes, null);}
            else CellData.beginValue(state,localName);
          }
          else {state.text = "";}
          break;
        }
        case 23:
        {
          // Locations here pass a suffix built from the name attribute, e.g. _Summit for the name
          // Summit.
          if (localName.equals("location")) {CellData.addLocation(state, attributes, "_"+attributes.getValue("name"));}
          else if (localName.equals("updated")) {state.text = "";}
          break;
        }
        case 24:
        {
          if (localName.equals("location")) {CellData.addLocation(state, attributes, null);}
          else if (localName.equals("updated")) {state.text = "";}
          break;
        }
      }
    }

  } // startElement(String uri, String localName, String qName, Attributes attributes)

} // class ForecastXmlHandler extends DefaultHandler
